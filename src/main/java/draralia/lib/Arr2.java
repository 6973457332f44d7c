package draralia.lib;

//
// Covers collections that have rows and columns, e.g.
// they're like SQL tables
//
public interface Arr2 {
}
