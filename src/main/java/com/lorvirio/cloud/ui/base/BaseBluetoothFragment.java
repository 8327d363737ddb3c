/*
 * Empty placeholder class with no members or behaviour.
 */
package com.lorvirio.cloud.ui.base;

public class BaseBluetoothFragment {

}
