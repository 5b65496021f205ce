/*
 * Plain field holder with no behaviour. The amounts and calories are boxed Doubles, so they can be
 * null.
 */
package info.talrotix.model;

public class KullaniciEgzersizModel {
    public String apisonuc;
    public Double miktar;
    public String sporad;
    public Double sporkalorikatsayi;
    public int spor_id;
    public Double kalori;
    public String sportarih;
    public String sporresimurl_uzun;
    public int kullanicispor_id;
}
