package ads;

/** The outcome handed to an AdBaseCallback. */
public class AdResult {
}
