/*
 * Empty public class with no fields, constructors or methods.
 */
package com.lantatia.emulian;

public class BaseStub {
}
