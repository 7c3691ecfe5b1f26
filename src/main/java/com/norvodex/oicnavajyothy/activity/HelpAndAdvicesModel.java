/*
 * Empty class with no fields or methods.
 */
package com.norvodex.oicnavajyothy.activity;

public class HelpAndAdvicesModel {

}
