/*
 * Holds a single value, hedefagirlik, as a string.
 */
package info.talrotix.model;

public class hedefkiloModel {
    public String hedefagirlik;
}
