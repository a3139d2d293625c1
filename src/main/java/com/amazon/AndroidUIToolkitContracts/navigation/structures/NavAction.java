/*
 * Mutable holder for one navigation: the kind of action, the target and source URIs, an optional
 * intent, and flags for cache use and back-stack handling.
 */
package com.amazon.AndroidUIToolkitContracts.navigation.structures;

import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Optional;

public class NavAction
{
    public enum Action {
        NO_OP,
        LOADURI,
        ACTIVITY,
        DIALOG,
        WEBACTIVITY,
        LOADINFRAGMENT,
        RELOAD
    }
    public Action action;
    public Uri uri;
    public Optional<Intent> intent;
    public Uri fromUri;
    public boolean isNoCache = false; // use it to flag navigation should not use cache
    public boolean addToBackStack = true;
}
