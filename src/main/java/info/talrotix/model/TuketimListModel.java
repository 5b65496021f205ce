/*
 * Row data for a consumption list. The constructor sets checboxstatus to 1, and every other field
 * keeps the Java default.
 */
package info.talrotix.model;

public class TuketimListModel {

    public int checboxstatus;
    public String urunad;
    public String miktarsayi;
    public String urunmiktartanim;
    public String kalori;
    public int kullanicituketim_id;
    public int tuketimzaman_id;

    public TuketimListModel() {
        checboxstatus = 1;
    }
}
