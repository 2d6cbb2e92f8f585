package app.consent

/** The install-source label under the name its readers use. */
typealias InstallSource = InstallSourceLabel
