package form;

/** The form that shows the rows, handed to each row as it is created and bound. */
public interface FormContext {
}
