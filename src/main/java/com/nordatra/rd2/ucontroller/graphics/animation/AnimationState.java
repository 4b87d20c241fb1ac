/*
 * An empty final class: no fields, methods or constructor of its own.
 */
package com.nordatra.rd2.ucontroller.graphics.animation;

public final class AnimationState {
}
