/*
 * Lists two animation kinds, SLIDE and FADE, as enum constants.
 */
package pl.valdanix.presszilla.component;

public enum TransactionAnimation
{
    SLIDE,
    FADE
}
