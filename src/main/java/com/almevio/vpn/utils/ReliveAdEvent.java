/*
 * Carries no fields, so receivers can act only on its type.
 */
package com.almevio.vpn.utils;

public class ReliveAdEvent {
}
