/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package com.dorsabex.htmusic;

public class DataBindingInfo {
}
