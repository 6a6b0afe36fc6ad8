package com.google.firebase.dynamiclinks;

/** Stand-in for a short dynamic link; its one kind is com.google.firebase.dynamiclinks.internal.zzo. */
public interface ShortDynamicLink {
}
