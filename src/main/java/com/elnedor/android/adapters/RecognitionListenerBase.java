package com.elnedor.android.adapters;

import android.speech.RecognitionListener;

/**
 * Abstract speech RecognitionListener with no members, leaving every callback for subclasses to
 * implement.
 */
public abstract class RecognitionListenerBase implements RecognitionListener {
}
