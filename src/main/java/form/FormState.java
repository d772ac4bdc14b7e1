package form;

/** The saved state of a form, handed to its rows on bind. */
public interface FormState {
}
