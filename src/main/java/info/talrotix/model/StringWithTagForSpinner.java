/*
 * Pairs a display string with a tag string. The no-argument constructor sets both to "" instead of
 * null.
 */
package info.talrotix.model;

public class StringWithTagForSpinner  {
	    public String string;
	    public String tag;

	    public StringWithTagForSpinner(String stringPart, String tagPart) {
	        string = stringPart;
	        tag = tagPart;
	    }

		public StringWithTagForSpinner() {
			string="";
			tag="";
		}

	}
