/*
 * Holds only an alias: its Model is the same type as GetOwnerAuthority.Model.
 */
package com.example.alexl.dvceicd.http.api

class GetShareUserPermission {
    typealias Model = GetOwnerAuthority.Model
}
