/*
 * Plain holder for one function entry; ComponentToggleRunnable reads its componentClass and
 * enabled fields to set that component's state.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class HiddenFunctionEntry {
	public String	label;
	public Class	componentClass;
	public int		position;
	public int		flags;
	public boolean	enabled;
	
	final HideFunctionsActivity	owner;
	
	
	public HiddenFunctionEntry(HideFunctionsActivity parent) {
		owner = parent;
	}
}
