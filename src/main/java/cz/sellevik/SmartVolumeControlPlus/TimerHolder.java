/*
 * Pairs a display label, empty by default, with a newly constructed Timer.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class TimerHolder {
    public String label = "";
    public Timer timer = new Timer();
}
