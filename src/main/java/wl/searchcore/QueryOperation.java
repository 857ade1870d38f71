/*
 * Names the two boolean operators that can join generated query clauses.
 */
package wl.searchcore;

public enum QueryOperation {
	AND, OR
}
