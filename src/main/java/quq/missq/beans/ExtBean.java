/*
 * Declares an empty class with no fields or methods.
 */
package quq.missq.beans;

public class ExtBean {

}
