/*
 * Two-valued state, Complete or Incomplete.
 */
package ch.abacus.lib.util.report.sign;

public enum RootState 
{
    Complete,Incomplete
}
