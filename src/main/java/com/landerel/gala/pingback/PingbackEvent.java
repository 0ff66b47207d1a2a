/*
 * A concrete subclass with no fields of its own, which lets a Pingback be created; toMap finds
 * only the inherited fields.
 */
package com.landerel.gala.pingback;

public class PingbackEvent extends Pingback{
}
