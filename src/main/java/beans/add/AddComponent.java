package beans.add;

import beans.update.UpdateComponent;

/**
 * JSON form of a component the server offers that is not installed yet. It carries the same
 * fields as an update.
 */
public class AddComponent extends UpdateComponent {

}
