/*
 * Holds one drop-down entry as a nullable key and its displayed value.
 */
package com.belreria.ae.uploadproduct.postdetails

class DropDownListData (var optionKey : String? , var optionValue : String?) {
}
