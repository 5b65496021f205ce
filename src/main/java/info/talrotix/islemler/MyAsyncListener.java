/*
 * Callback that receives the user array when an asynchronous task finishes.
 */
package info.talrotix.islemler;

import info.talrotix.model.User;

public interface MyAsyncListener {
	
	public void onTaskCompleted(User[] uyelerray);
}
