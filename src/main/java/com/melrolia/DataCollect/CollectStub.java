/*
 * Empty public class with no members or behaviour.
 */
package com.melrolia.DataCollect;

public class CollectStub {
}
