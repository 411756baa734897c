package ch.abacus.lib.util;
