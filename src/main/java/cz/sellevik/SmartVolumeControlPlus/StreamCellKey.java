/*
 * Key holding a slot, row and column; equals compares row and column only, so two keys differing
 * just in slot are equal.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class StreamCellKey {
	public int	slot;
	public int	row;
	public int	column;
	
	
	public StreamCellKey() {
		slot = -1;
		row = 0;
		column = 0;
	}
	
	@Override
	public boolean equals(Object o) {
		return row == ((StreamCellKey) o).row && column == ((StreamCellKey) o).column;
	}
}
