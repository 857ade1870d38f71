package ctd.util.exp;

/**
 * Stand-in for the ctd framework's ExpException, which no registry serves.
 */
public class ExpException extends Exception {

	private static final long serialVersionUID = 1L;
}
