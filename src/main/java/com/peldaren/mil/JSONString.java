/*
 * Package-private marker interface with no members, so implementing it requires no methods.
 */
package com.peldaren.mil;

interface JSONString {
}
