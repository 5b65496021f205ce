/*
 * Plain field holder for one consumption record. searchTuketimListAdapter reads urunad, urunid,
 * miktargram, miktargramtip and miktarkalori from it.
 */
package info.talrotix.model;

public class KullaniciTuketimModel {

    public int kullanicituketim_id;
    public int urunid;
    public String urunad;
    public Double miktargram;
    /**
     * searchTuketimListAdapter turns this code into a unit label: 1 prints "gr" and 5 prints "ml".
     */
    public int miktargramtip;
    public int urunmiktartip_id;
    /**
     * A null value here makes the adapter's calorie text throw, so that row keeps only its earlier
     * fields.
     */
    public Double miktarkalori;
    public int tuketimzaman_id;
    public String urunmiktartanim;
    public String uruntuketimtarih;
    public String tuketimzaman;
    public String urunurl;
    public int uruntuketimadet;


    public String urunmiktartipKisaAd;
    public Double gramkalori;
    public Double urunmiktartipAgirlik;
    public Double urunMiktartipKalori;
    public int urunensontuketimtip;
    public String apisonuc;
}
