package info.talrotix.model;

/**
 * One unit type of a product (portion, gram, ...) for the unit spinners. agirlik may be null when
 * the API gives no weight for the unit.
 */
public class User {
	private int id;
	private String name;
	private Double agirlik;
	private Double kalori;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getAgirlik() {
		return agirlik;
	}

	public void setAgirlik(Double agirlik) {
		this.agirlik = agirlik;
	}

	public Double getKalori() {
		return kalori;
	}

	public void setKalori(Double kalori) {
		this.kalori = kalori;
	}

	// SpinAdapter (an ArrayAdapter) shows this text in each spinner row.
	@Override
	public String toString() {
		return name;
	}
}
