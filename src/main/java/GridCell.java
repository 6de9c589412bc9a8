/**
 * A value of -1 means empty. equipped marks a cell that some slot currently points at.
 */
public class GridCell {

	public int value;

	public boolean equipped = false;

}
