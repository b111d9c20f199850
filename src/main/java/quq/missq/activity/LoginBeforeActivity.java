/*
 * Declares an empty public activity class with no members.
 */
package quq.missq.activity;

public class LoginBeforeActivity{}
