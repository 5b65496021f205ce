/*
 * Plain holder for three calorie values, all stored as strings.
 */
package info.talrotix.model;

public class KaloriOzetOkito {

        public String sporkalori;
        public String yemekkalori;
        public String almasigereknkalori;
}
