/*
 * Stand-in for the Gprinter SDK's EscCommand (a printer vendor's SDK, not served): only the ENABLE
 * switch that the label commands take.
 */
package com.gprinter.command;

public class EscCommand {
    public enum ENABLE {
        OFF, ON
    }
}
