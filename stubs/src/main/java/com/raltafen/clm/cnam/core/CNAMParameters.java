/**
 * Stand-in for the maker's CNAM core library: base class of the parameter key holders of the
 * client libraries (empty here, the callers only extend it).
 */
package com.raltafen.clm.cnam.core;

/**
 * Classe de base des cles de parametres des clients CNAM.
 */
public class CNAMParameters {
}
