/*
 * A Filedata subclass that adds no fields or behaviour.
 */
package com.notes;

import com.extra.Filedata;

public class Filedata_notes extends Filedata {
}
