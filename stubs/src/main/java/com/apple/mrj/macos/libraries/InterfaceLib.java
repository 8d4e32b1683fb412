package com.apple.mrj.macos.libraries;

/**
 * Stand-in for the Mac OS Java runtime's InterfaceLib: marks a class whose native methods are
 * Toolbox calls.
 */
public interface InterfaceLib {
}
