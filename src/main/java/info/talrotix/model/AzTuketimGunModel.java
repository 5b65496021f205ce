/*
 * Plain holder for two int fields, gun_id and hergunesitmi.
 */
package info.talrotix.model;

public class AzTuketimGunModel {
    public int gun_id;
    public int hergunesitmi;
}
