/*
 * Empty open base type that ChangeContractData and CheckTermsData extend.
 */
package at.lansarix.android.m2go.network.entities.responses

open class BasicData
