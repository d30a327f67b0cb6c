package Model.Print;

import java.awt.print.Book;

/**
 * The pages of a print: append(Printable, PageFormat, numPages) adds them in order.
 */
public class MyPageable extends Book {
}
