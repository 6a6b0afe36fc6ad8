package com.google.firebase.l;

/** Stand-in for a short dynamic link (obfuscated name h); its one kind is com.google.firebase.dynamiclinks.internal.zzo. */
public abstract class h {
}
