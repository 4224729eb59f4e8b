package com.demo.example.border;

/**
 * Has no members or behavior, and being final it cannot be extended.
 */
public final class BorderPlaceholder {}
