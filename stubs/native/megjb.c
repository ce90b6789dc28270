/*
 * Stand-in for libmegjb, the native part of the carrier billing SDK (com.payment), which
 * PayApplication loads for the frozen_cmgc flavour. No Java code calls into it, so it holds
 * nothing: loading it is all the start needs.
 */
