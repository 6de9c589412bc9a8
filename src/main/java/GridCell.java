/**
 * A value of -1 means empty. visited marks a cell that some slot currently points at.
 */
public class GridCell {

	public int value;

	public boolean visited = false;

}
