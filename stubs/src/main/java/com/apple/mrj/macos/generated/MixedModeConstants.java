package com.apple.mrj.macos.generated;

/**
 * Stand-in for the Mac OS Java runtime's MixedModeConstants; the driver uses none of them.
 */
public interface MixedModeConstants {
}
