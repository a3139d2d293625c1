/*
 * Lists the three ways a route's page can be rendered.
 */
package com.amazon.AndroidUIToolkitContracts.navigation.structures;

public enum RenderMode
{
    WEB,
    NATIVE,
    DIALOG
}
