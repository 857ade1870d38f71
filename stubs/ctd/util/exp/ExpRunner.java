package ctd.util.exp;

/**
 * Stand-in for the ctd framework's ExpRunner, which no registry serves; CExpRunner extends it and
 * calls none of it.
 */
public class ExpRunner {
}
