// Stand-in for Google+'s Person (com.google.android.gms.plus.model.people), which no registry serves here.
package com.google.android.gms.plus.model.people;

/**
 * In the SDK, Person, Image and Name are interfaces; this stub makes them final classes.
 */
public final class Person {
	private final String id;
	private final Image image;
	private final Name name;

	public Person(String id, String imageUrl, String givenName, String familyName) {
		this.id = id;
		this.image = new Image(imageUrl);
		this.name = new Name(givenName, familyName);
	}

	public String getId() {
		return id;
	}

	public Image getImage() {
		return image;
	}

	public Name getName() {
		return name;
	}

	public static final class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	public static final class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}
}
