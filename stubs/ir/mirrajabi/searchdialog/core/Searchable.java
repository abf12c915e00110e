// Stand-in for SearchDialog's Searchable (ir.mirrajabi:searchable-dialog), written for this
// project: an item that a search list shows and filters by its title. Java, so that Kotlin callers
// read an implementer's getTitle() as the property `title`.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
