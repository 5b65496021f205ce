/*
 * Plain holder of five string fields, including day and month text.
 */
package info.talrotix.model;

public class hedefkilografikModel {

    public String hedefagirlik;
    public String gun;
    public String agirlik;
    public String ayyazi;
    public String baslangicagirlik;
}
