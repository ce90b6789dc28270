package com.prileren.jewels.ui.widget;

/**
 * Empty package-private class that declares no fields, constructors or methods.
 */
class Reserved {
}
