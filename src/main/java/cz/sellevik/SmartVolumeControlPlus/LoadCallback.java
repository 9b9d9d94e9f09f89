/*
 * Signalled by ContactsLoadTask after the loaded contacts reach the adapter.
 */
package cz.sellevik.SmartVolumeControlPlus;

public interface LoadCallback {
	public void onLoadFinished();
}
